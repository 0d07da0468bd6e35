// Stand-in for the Umeng feedback SDK (a feedback conversation), which can't be had here: sync hands the pending
// user replies to onSendUserReply on the main thread; no developer replies ever come.
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
	private final List<Reply> pending = new ArrayList<>();

	public void addUserReply(String content) {
		pending.add(new Reply());
	}

	public void sync(final SyncListener listener) {
		final List<Reply> sent = new ArrayList<>(pending);
		pending.clear();
		if (listener == null) return;
		new Handler(Looper.getMainLooper()).post(() -> {
			listener.onSendUserReply(sent);
			listener.onReceiveDevReply(new ArrayList<Reply>());
		});
	}
}
