/*
 * Shows the points balance stored under "points" in the "preferences" store, with links to the
 * exchange screen and the points log screen. The balance is read only in initView, which runs from
 * onCreate, so it is not read again when the user comes back from those screens.
 */
package com.elnolor.jianzhi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.core.base.BaseApplication;
import com.elnolor.jianzhi.core.base.BaseUserActivity;

/**
 * 我的积分
 * */
public class PersonPointsActivity extends BaseUserActivity implements
        View.OnClickListener {

    private Context context;
    private ImageView PersonUI_back_image;
    private Button PointsUi_dosubmit; // 兑换
    private TextView PersonUi_pointslog_btn; // 积分兑换记录
    private BaseApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_person_points);
        this.context = this;
        application = getBaseApplication();
        initView();

    }

    private void initView() {
        PersonUI_back_image = (ImageView) findViewById(R.id.PersonUI_back_image);
        PersonUI_back_image.setOnClickListener(this);
        PointsUi_dosubmit = (Button) findViewById(R.id.PointsUi_dosubmit);
        PointsUi_dosubmit.setOnClickListener(this);
        PersonUi_pointslog_btn = (TextView) findViewById(R.id.PersonUi_pointslog_btn);
        PersonUi_pointslog_btn.setOnClickListener(this);

        JianzhiUserInfo = this.getSharedPreferences("preferences",
                Context.MODE_PRIVATE);
        // Shown as the stored string, which is empty when no value is stored; no request for a
        // fresh balance is made here.
        String points = JianzhiUserInfo.getString("points", "");
        TextView PersonUi_points = (TextView) findViewById(R.id.PersonUi_points);
        PersonUi_points.setText(points);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.PersonUI_back_image:
                this.finish();
                break;
            case R.id.PointsUi_dosubmit:
                // Both target screens are started on top of this one, so going back returns here
                // with the balance unchanged.
                Intent intent = new Intent(context, PersonPointsExchangeActivity.class);
                startActivity(intent);
                break;
            case R.id.PersonUi_pointslog_btn:
                Intent logIntent = new Intent(context, PersonPointsLogActivity.class);
                startActivity(logIntent);
                break;

            default:
                break;
        }
    }


}
