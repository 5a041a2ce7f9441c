/*
 * Shows a menu with a back button and three rows, and handles every tap in onClick. Feedback and
 * about each open their own activity, back finishes this one, and logout first asks for
 * confirmation in a CustomDialog. Only the dialog's confirm button calls the inherited Logout;
 * cancel just closes the dialog.
 */
package com.elnolor.jianzhi.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.core.alert.CustomDialog;
import com.elnolor.jianzhi.core.base.BaseApplication;
import com.elnolor.jianzhi.core.base.BaseUserActivity;

public class PersonMoreActivity extends BaseUserActivity implements
        View.OnClickListener {

    private Context context;

    private BaseApplication application;

    // title
    private ImageView PersonUI_back_image;
    private LinearLayout frag_person_logout;
    private LinearLayout frag_person_about;
    private LinearLayout frag_person_feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_person_more);
        context = this;
        application = getBaseApplication();
        initView();
    }

    /**
     * Gives this activity as click listener to the back button and all three rows, so onClick
     * tells them apart by view id.
     */
    private void initView() {
        PersonUI_back_image = (ImageView) findViewById(R.id.PersonUI_back_image);
        PersonUI_back_image.setOnClickListener(this);
        frag_person_logout = (LinearLayout) findViewById(R.id.frag_person_logout);
        frag_person_logout.setOnClickListener(this);
        frag_person_about = (LinearLayout) findViewById(R.id.frag_person_about);
        frag_person_about.setOnClickListener(this);
        frag_person_feedback = (LinearLayout) findViewById(R.id.frag_person_feedback);
        frag_person_feedback.setOnClickListener(this);
    }

    // 退出
    public void showdialog() {
        // Builds a two-button confirmation dialog; show() does not wait for a choice, so
        // showdialog returns at once and the outcome is handled only inside the button listeners.
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder
                .setTitle("消息确认框")
                .setMessage("确认退出吗?")
                .setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Cancel only dismisses the dialog and changes nothing else.
                                dialog.cancel();
                            }
                        })
                .setPositiveButton("确认",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // Logout runs before the dialog is cancelled. It is called on the
                                // activity, not on the anonymous listener, hence the qualified
                                // PersonMoreActivity.this.
                                PersonMoreActivity.this.Logout();
                                dialog.cancel();
                            }

                        });
        customBuilder.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.PersonUI_back_image:
                this.finish();
                break;
            case R.id.frag_person_feedback:
                // Feedback and about are started on top of this activity, which stays in the back
                // stack, so going back from them returns here.
                Intent intentfeed = new Intent(context, PersonFeedbackActivity.class);
                startActivity(intentfeed);
                break;
            case R.id.frag_person_about:
                Intent intentabout = new Intent(context, PersonAboutActivity.class);
                startActivity(intentabout);
                break;
            case R.id.frag_person_logout:
                showdialog();
                break;

            default:
                break;
        }
    }
}
