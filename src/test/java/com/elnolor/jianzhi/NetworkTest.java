/*
 * Checks the HTTP layer against the backend. A keyword search must return only the matching jobs.
 * Repeated failed fetches must give null without spoiling a later identical request. Four
 * concurrent requests must each get the same body. HttpRequest, given the route values explicitly,
 * must answer as HttpUtils does. Every call leaves the test thread through get, so a hang becomes
 * a timeout.
 */
package com.elnolor.jianzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.elnolor.jianzhi.core.common.HttpUtils;
import com.elnolor.jianzhi.core.common.Urls;
import com.teldavia.http.HttpRequest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The network core (HttpUtils, HttpRequest) that the job lists and search rest on. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs HttpUtils.getRequest on a pool thread and waits at most 10 s, so a request that never
     * returns fails with a TimeoutException instead of hanging; checked exceptions are wrapped and
     * reach the caller as an ExecutionException.
     */
    private String get(String url, Map<String, String> params) throws Exception {
        return CompletableFuture.supplyAsync(() -> {
            try {
                return HttpUtils.getRequest(app, url, params);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void valuesReachTheServerAsGivenAndFailedOrParallelRequestsDoNotBlockOthers() throws Exception {
        TestSupport.backend();
        // A mutable copy, since the last step adds to it; the keyword keeps its trailing space and
        // non-ASCII text, and the assertion below only passes if the server matches on it as sent.
        Map<String, String> params = new HashMap<>(Map.of("city", "1", "keywords", "家教 ", "pagesize", "10"));
        String found = get(Urls.partTimeList, params);
        assertTrue(found, found.contains("初中数学家教") && !found.contains("超市饮料促销员"));

        // Three misses in a row must each give null, and the identical list request after them
        // must return the same body, so a failed request leaves nothing behind for the next one.
        for (int i = 0; i < 3; i++) assertNull(get(Urls.host + "/no-such-image.png", null));
        assertEquals(found, get(Urls.partTimeList, params));

        List<CompletableFuture<String>> parallel = new ArrayList<>();
        // Four requests run at once; each must finish within 10 s with the body of the single
        // request, so concurrent calls neither block one another nor mix up their answers.
        for (int i = 0; i < 4; i++) parallel.add(CompletableFuture.supplyAsync(() -> {
            try {
                return get(Urls.partTimeList, params);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }));
        for (CompletableFuture<String> f : parallel) assertEquals(found, f.get(10, TimeUnit.SECONDS));

        // Adds g, m, a and a two-word keyword; the same map then goes to HttpUtils with the list
        // URL and to HttpRequest with host plus /index.php, and the two bodies must be equal.
        params.putAll(Map.of("g", "App", "m", "Job", "a", "getJobList", "keywords", "数学 家教"));
        assertEquals(get(Urls.partTimeList, params), new HttpRequest(app).get(Urls.host + "/index.php", params));
    }
}
