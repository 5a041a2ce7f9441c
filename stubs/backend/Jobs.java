// Stand-in for the app's backend: the Index, Job and Events actions (catalogue, job lists, job detail, applying).
package backend;

import static backend.Backend.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Jobs {
	static Object act(Req r, String action) {
		JSONArray l = new JSONArray();
		switch (action) {
		case "Index.index":
			for (JSONObject j : list(r, "city")) if (j.getIntValue("over") == 0) l.add(row(j));
			return obj("joblist", l);
		case "Index.getIndexAd":
			for (JSONObject b : rows(table("banners")))
				if (l.size() < r.intParam("num", 3) && (!r.has("city") || b.getString("city").equals(r.param("city"))))
					l.add(obj("ad_file", HOST + "/Uploads/ad/" + b.get("id") + ".png", "ad_link", HOST + "/Wap/Ad/index/id/" + b.get("id") + ".html"));
			return l;
		case "Index.getCity":
			for (JSONObject c : rows(table("cities"))) l.add(obj("cid", c.get("cid"), "name", c.get("name")));
			return l;
		case "Index.getSonCity":
			l.add(obj("id", 0, "name", "不限"));
			if (city(r.param("parentid")) != null) l.addAll(city(r.param("parentid")).getJSONArray("areas"));
			return l;
		case "Index.getCate":
			for (JSONObject c : rows(table("cats"))) {
				int n = 0;
				for (JSONObject j : list(r, "city")) if (j.getIntValue("over") == 0 && j.getString("cat").equals(c.getString("id"))) n++;
				l.add(obj("id", c.get("id"), "name", c.get("name"), "nums", n + ""));
			}
			return l;
		case "Index.getBalances":
			return table("balances");
		case "Index.getBank":
			return table("banks");
		case "Index.getSchool":
			l.add(obj("id", 0, "name", "请选择学校"));
			if (city(r.param("city")) != null)
				for (JSONObject s : rows(city(r.param("city")).getJSONArray("schools"))) l.add(obj("id", s.get("id"), "name", s.get("name")));
			return l;
		case "Index.getMajor":
			for (JSONObject c : rows(table("cities"))) {
				JSONObject s = find(c.getJSONArray("schools"), "id", r.param("pid"));
				if (s != null) return s.getJSONArray("majors");
			}
			return l;
		case "Job.getJobList": {
			List<JSONObject> js = new ArrayList<>();
			String kw = r.param("keywords").toLowerCase();
			for (JSONObject j : list(r, "city"))
				if (is(r, "catid", j, "cat") && is(r, "zone", j, "zone") && is(r, "balance", j, "bal")
						&& (j.getString("title").toLowerCase().contains(kw) || j.getString("content").toLowerCase().contains(kw))) js.add(j);
			if (r.param("orders").equals("2")) js.sort(Comparator.comparing((JSONObject j) -> j.getIntValue("views")).reversed());
			for (Object j : page(r, js, null)) l.add(row((JSONObject) j));
			return l;
		}
		case "Job.getMapjoblist":
		case "Job.getMapjobs": {
			boolean map = action.endsWith("s");
			List<JSONObject> js = new ArrayList<>();
			for (JSONObject j : list(r, map ? "" : "city")) if (!map || j.getIntValue("over") == 0) js.add(j);
			js.sort(Comparator.comparing((JSONObject j) -> km(r, j)));
			for (Object o : map ? js : page(r, js, null)) {
				JSONObject j = (JSONObject) o, row = map ? obj("jid", j.getString("jid"), "lat", j.getDoubleValue("lat"), "lng", j.getDoubleValue("lng"),
						"title", j.getString("title"), "address", j.getString("address"), "linktel", j.getString("linktel")) : row(j);
				double d = km(r, j);
				row.put("distance", d == Double.MAX_VALUE ? "" : d < 1 ? Math.round(d * 1000) + "m" : String.format("%.1fkm", d));
				l.add(row);
			}
			return l;
		}
		case "Job.jobDetail":
			return detail(r);
		case "Job.submitApplication": {
			JSONObject u = me(r, true), j = find(table("jobs"), "jid", r.param("jid")), hb = null;
			check(j != null, "该兼职不存在");
			check(j.getIntValue("over") == 0, "该兼职已结束");
			check(app(u, j.get("jid"), true) == null, "您已报名该兼职");
			if (r.has("hbid")) {
				hb = find(u.getJSONArray("butie"), "aid", r.param("hbid"));
				check(hb != null && hb.getIntValue("used") == 0, "该红包不可用");
				hb.put("used", 1);
			}
			String t = now();
			l.add(obj("addtime", t, "remark", "报名成功，等待商家审核"));
			u.getJSONArray("apps").add(obj("jid", j.get("jid"), "status", 1, "adddate", t, "hbid", hb == null ? 0 : hb.get("aid"), "progress", l, "kaoqin", new JSONArray()));
			u.getJSONArray("messages").add(obj("mes_id", next("messages", "mes_id"), "type", "2", "other_id", j.getString("zuid"),
					"content", "您已成功报名「" + j.getString("title") + "」，请等待商家审核。", "addtime", t, "read", 0));
			r.msg = "报名成功";
			return "";
		}
		case "Events.getEventLists": {
			List<JSONObject> es = new ArrayList<>();
			LocalDate today = LocalDate.now();
			for (JSONObject e : rows(table("events"))) {
				LocalDate from = today.plusDays(e.getIntValue("from")), to = today.plusDays(e.getIntValue("to"));
				es.add(obj("title", e.get("title"), "short_info", e.get("short_info"), "lithumb", HOST + "/Uploads/event/" + e.get("id") + ".png", "color", e.get("color"),
						"status_html", today.isBefore(from) ? "0" : today.isAfter(to) ? "2" : "1", "hddates", hddates(e),
						"urls", HOST + "/Wap/Events/detail/id/" + e.get("id") + ".html", "start", from.toString()));
			}
			return page(r, es, "start");
		}
		}
		return null;
	}

	static String hddates(JSONObject e) {
		return LocalDate.now().plusDays(e.getIntValue("from")) + " 至 " + LocalDate.now().plusDays(e.getIntValue("to"));
	}

	/** The jobs of the request's city (every city when the key is "" or the city is missing), newest first. */
	static List<JSONObject> list(Req r, String cityKey) {
		List<JSONObject> js = new ArrayList<>();
		for (JSONObject j : rows(table("jobs"))) if (is(r, cityKey, j, "city")) js.add(j);
		js.sort(Comparator.comparing((JSONObject j) -> j.getString("adddate") + String.format("%06d", j.getIntValue("jid"))).reversed());
		return js;
	}

	static boolean is(Req r, String key, JSONObject j, String field) {
		return !r.has(key) || r.param(key).equals("0") || r.param(key).equals(j.getString(field));
	}

	static JSONObject city(String cid) { return find(table("cities"), "cid", cid); }

	static String zone(JSONObject j) {
		JSONObject z = find(city(j.getString("city")).getJSONArray("areas"), "id", j.get("zone"));
		return z == null ? "" : z.getString("name");
	}

	/** Kilometres from the request's lat/lng to the job; Double.MAX_VALUE without a usable place. */
	static double km(Req r, JSONObject j) {
		try {
			double la1 = Math.toRadians(Double.parseDouble(r.param("lat"))), la2 = Math.toRadians(j.getDoubleValue("lat"));
			double dla = la2 - la1, dlo = Math.toRadians(j.getDoubleValue("lng") - Double.parseDouble(r.param("lng")));
			double a = Math.pow(Math.sin(dla / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
			return 12742 * Math.asin(Math.sqrt(a));
		} catch (NumberFormatException e) {
			return Double.MAX_VALUE;
		}
	}

	static String md(JSONObject j, String sep, String month, String day) {
		String s = j.getString("start"), e = j.getString("end");
		return s.substring(5, 7) + month + s.substring(8) + day + sep + e.substring(5, 7) + month + e.substring(8) + day;
	}

	static JSONObject row(JSONObject j) {
		JSONArray tags = new JSONArray();
		for (Object t : j.getJSONArray("tags")) tags.add(obj("color", state.getJSONObject("tags").getOrDefault(t, "#999999"), "name", t));
		return obj("jid", j.getString("jid"), "cat_ico", "/Uploads/cate/" + j.get("cat") + ".png", "zone_name", zone(j), "j_danbao", j.getIntValue("danbao"),
				"job_price", j.getString("price"), "job_price_unit", j.getString("unit"), "title", j.getString("title"), "views", j.getString("views"),
				"workdates", md(j, "-", ".", ""), "jobover", j.getString("over"), "adddate", j.getString("adddate"), "tags", tags);
	}

	/** The user's latest application for the job (only those not cancelled when active), or null. */
	static JSONObject app(JSONObject u, Object jid, boolean active) {
		JSONObject a = null;
		if (u != null)
			for (JSONObject o : rows(u.getJSONArray("apps")))
				if (o.getString("jid").equals(String.valueOf(jid)) && (!active || o.getIntValue("status") > 0)) a = o;
		return a;
	}

	static JSONArray pairs(String... nv) {
		JSONArray a = new JSONArray();
		for (int i = 0; i < nv.length; i += 2) a.add(obj("name", nv[i], "val", nv[i + 1]));
		return a;
	}

	static JSONObject detail(Req r) {
		JSONObject j = find(table("jobs"), "jid", r.param("jid")), u = me(r, false);
		check(j != null, "该兼职不存在");
		j.put("views", j.getIntValue("views") + 1);
		JSONObject c = find(table("companies"), "zuid", j.get("zuid")), row = row(j);
		int applied = 0, open = 0;
		for (JSONObject o : rows(table("users"))) if (app(o, j.get("jid"), true) != null) applied++;
		for (JSONObject o : rows(table("jobs"))) if (o.getString("zuid").equals(j.getString("zuid")) && o.getIntValue("over") == 0) open++;
		JSONArray butie = new JSONArray();
		if (u != null)
			for (JSONObject b : rows(u.getJSONArray("butie"))) if (b.getIntValue("used") == 0) butie.add(obj("aid", b.getString("aid"), "name", b.get("name")));
		return obj("title", j.get("title"), "job_price", j.getString("price"), "job_price_unit", j.get("unit"), "work_md", md(j, "-", "月", "日"),
				"views", j.getString("views"), "zonename", row.get("zone_name"), "content", j.get("content"), "zuid", j.getString("zuid"),
				"work_status", j.getIntValue("over") == 0 ? 1 : 2, "is_signed", app(u, j.get("jid"), true) == null ? "0" : "1",
				"job_desc", pairs("工作日期", md(j, " 至 ", "月", "日"), "工作地点", j.getString("address"),
						"结算方式", find(table("balances"), "id", j.get("bal")).getString("name"), "招聘人数", j.getString("nums") + "人", "已报名", applied + "人"),
				"link_type", pairs("联系人", j.getString("linkman"), "电话", j.getString("linktel")),
				"company", pairs("公司名称", c.getString("name"), "公司地址", c.getString("address")),
				"zpf", pairs("信誉评分", c.getString("score"), "在招兼职", open + "个"),
				"tags", row.get("tags"), "job_butie", butie, "cid", j.getString("cat"), "catname", find(table("cats"), "id", j.get("cat")).getString("name"),
				"longitude", j.getString("lng"), "latitude", j.getString("lat"));
	}
}
