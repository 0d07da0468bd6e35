/*
 * Sends user feedback through the Umeng feedback agent. initView creates the agent, takes its
 * default conversation, starts a sync, and turns on audio feedback and feedback push along with
 * the push agent. A button tap appends the typed text to the conversation as a user reply and
 * syncs it. Once the send is confirmed, the input is cleared and a success toast is shown.
 */
package com.welsaro.automarket.user.app.fragment.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welsaro.automarket.user.app.R;
import com.welsaro.automarket.user.app.fragment.base.BaseFragment;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.message.PushAgent;
import com.ixmelix.app.lib.utils.ToastUtil;

import java.util.List;

public class FeedbackFragment extends BaseFragment {

	private EditText et_content;

	FeedbackAgent fb;

	private Conversation mComversation;

	@Override
	protected void initView() {
		initCommonBar("意见反馈");
		fb = new FeedbackAgent(context);
		// The conversation is taken before sync so later replies are added to that same default
		// conversation.
		mComversation = fb.getDefaultConversation();
		fb.sync();
		fb.openAudioFeedback();
		fb.openFeedbackPush();
		PushAgent.getInstance(context).setDebugMode(true);
		PushAgent.getInstance(context).enable();

		et_content = (EditText) root.findViewById(R.id.feedback_et);
		root.findViewById(R.id.mine_feekback_btn).setOnClickListener(this);
	}

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container) {
		if (root == null)
			root = inflater.inflate(R.layout.minefragment_feedback, container, false);
		return root;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
			case R.id.mine_feekback_btn :
				String content = et_content.getText().toString();
				// Empty input does nothing: no reply is added, no sync runs and no message is
				// shown.
				if (TextUtils.isEmpty(content)) {

				} else {
					// The reply is added to the local conversation first; sync then uploads it.
					mComversation.addUserReply(content);
					sync();
				}
				break;
			default :
				break;
		}
	}

	private void sync() {
		if (mComversation != null)
			mComversation.sync(new SyncListener() {

				@Override
				public void onSendUserReply(List<Reply> replyList) {

					// The input is cleared only once the send is confirmed, so the text stays if
					// the send never completes.
					if (et_content != null) {
						et_content.setText("");
					}

					ToastUtil.showToast(context, "发送成功");

				}

				@Override
				public void onReceiveDevReply(List<Reply> replyList) {
				}

			});
	}

}
