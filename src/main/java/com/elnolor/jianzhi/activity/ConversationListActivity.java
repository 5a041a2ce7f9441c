/*
 * Shows the IM client's stored conversations in a list and opens the chat screen for the one
 * tapped. onCreate builds the view and an ArrayAdapter over Conversation objects. refresh()
 * replaces the adapter's contents with RongIMClient's current conversation list. It runs at
 * creation and again on every resume, so returning from a chat shows up-to-date entries. Tapping a
 * row hands its type, target id and title to RongIM.startConversation.
 */
package com.elnolor.jianzhi.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnolor.jianzhi.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 客服会话列表（MessageFragment 的第三页，也是 rong://包名/conversationlist 和 /conversation/… 打开的页面）
 */
public class ConversationListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Context context;
	private ArrayAdapter<Conversation> myAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_conversation_list);
		context = this;
		// 嵌在 MessageFragment 里时不要返回栏
		if (isChild()) {
			findViewById(R.id.conversation_title).setVisibility(View.GONE);
		}
		findViewById(R.id.PersonUI_back_image).setOnClickListener(this);
		ListView myList = (ListView) findViewById(R.id.conversation_list);
		// The empty view takes the list's place whenever the adapter holds no conversations.
		myList.setEmptyView(findViewById(R.id.conversation_empty));
		myAdapter = new ArrayAdapter<Conversation>(context, R.layout.item_conversation,
				R.id.item_conversation_title) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView inflates item_conversation and fills the title view with the
				// item's toString; both text views are then overwritten. An empty title falls back
				// to the target id, so such a row shows the id twice.
				View view = super.getView(position, convertView, parent);
				Conversation c = getItem(position);
				((TextView) view.findViewById(R.id.item_conversation_title)).setText(
						TextUtils.isEmpty(c.getConversationTitle()) ? c.getTargetId() : c.getConversationTitle());
				((TextView) view.findViewById(R.id.item_conversation_target)).setText(c.getTargetId());
				return view;
			}
		};
		myList.setAdapter(myAdapter);
		myList.setOnItemClickListener(this);
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	private void refresh() {
		// Clearing first keeps repeated calls from duplicating rows; ArrayAdapter notifies the
		// list itself on clear and addAll.
		myAdapter.clear();
		myAdapter.addAll(RongIMClient.getInstance().getConversationList());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.PersonUI_back_image) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Conversation c = myAdapter.getItem(position);
		RongIM.getInstance().startConversation(context, c.getConversationType(), c.getTargetId(),
				c.getConversationTitle());
	}
}
