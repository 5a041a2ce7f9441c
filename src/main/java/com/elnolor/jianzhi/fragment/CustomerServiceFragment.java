/*
 * Connects the RongIM client with the token field once the host activity exists and toasts the
 * outcome of the connect. It also wires two buttons: one opens the conversation list, and the
 * other opens a private chat with a set target id. The connect call and the button wiring both run
 * in onActivityCreated, after onCreateView has set mRootView, which the findViewById calls need.
 */
package com.elnolor.jianzhi.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.core.base.BaseApplication;
import com.elnolor.jianzhi.core.base.BaseFragment;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class CustomerServiceFragment extends BaseFragment implements View.OnClickListener {

	private View mRootView;
	private Context context;
	private BaseApplication application;

	/**
	 * Passed unchanged to RongIM.connect; it decides which account connects.
	 */
	private String token = "YOUR_RONG_IM_TOKEN";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.frag_message_customer_service, container, false);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// context must be set before connect, because all three callbacks use it for their toasts.
		context = getActivity();
		application = getBaseApplication();

		RongIM.connect(token, new RongIMClient.ConnectCallback() {
			@Override
			public void onSuccess(String userId) {
				Toast.makeText(context, "连接成功", 2).show();
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				Toast.makeText(context, "连接失败", 2).show();
			}

			@Override
			public void onTokenIncorrect() {
				Toast.makeText(context, "连接onTokenIncorrect", 2).show();
			}
		});

		// Both buttons share this fragment as their click listener; onClick tells them apart by
		// view id.
		Button start_chat = (Button) mRootView.findViewById(R.id.start_chat);
		start_chat.setOnClickListener(this);

		Button show_msg = (Button) mRootView.findViewById(R.id.show_msg);
		show_msg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_msg:
			RongIM.getInstance().startConversationList(context);
			break;
		case R.id.start_chat:
			// Opens a PRIVATE conversation with target id "40282" and the title "Hello".
			RongIM.getInstance().startConversation(context,
					Conversation.ConversationType.PRIVATE,
					"40282",
					"Hello"); // 私聊
			break;
		default:
			break;
		}
	}
}
