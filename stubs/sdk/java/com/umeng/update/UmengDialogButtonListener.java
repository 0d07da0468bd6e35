// Stand-in for the Umeng update SDK (update dialog listener), which can't be had here.
package com.umeng.update;

public interface UmengDialogButtonListener {
	void onClick(int status);
}
