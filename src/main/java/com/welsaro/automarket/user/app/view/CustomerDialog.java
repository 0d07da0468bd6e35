/*
 * Wraps an Android Dialog built from the common_dialog layout, which holds a title, a message, an
 * OK text view and a cancel text view. Callers construct it, set the title, message and OK
 * listener, then call show; the cancel view closes the dialog by itself.
 */
package com.welsaro.automarket.user.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.welsaro.automarket.user.app.R;

public class CustomerDialog {
    TextView title, message,ok,canle;
    Dialog dialog;
    Context context;
    Dialogcallback dialogcallback;

 

    public CustomerDialog(Context con) {
        context = con;
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.common_dialog);
        title = (TextView) dialog.findViewById(R.id.dialog_title);
        message = (TextView) dialog.findViewById(R.id.dialog_msg);
        ok=(TextView)dialog.findViewById(R.id.dialog_ok);
        // Touches outside the window do not close it, so the cancel view, the OK listener and the
        // back key are the ways out.
        dialog.setCanceledOnTouchOutside(false);
        canle=(TextView)dialog.findViewById(R.id.dialog_canle);
        canle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	dismiss();
            }
        });
    }

    public void  setDialogCallback(Dialogcallback dialogcallback){
    	this.dialogcallback=dialogcallback;
    }
    
    public void setMessage(String content) {
        message.setText(content);
    }
 
    /**
     * Only the given listener runs on OK; it must call dismiss itself if the dialog should close.
     */
    public void setPositionBtn(OnClickListener l) {
       ok.setOnClickListener(l); 
    }

    public void setTitle(String str) {
        title.setText(str);
    }

    public void show() {
        dialog.show();
    }
    public void  hide(){
    	dialog.hide();
    }

    public void dismiss() {
        dialog.dismiss();
    }
	  public interface Dialogcallback{
	    	public void dialogdo(String str);
	    }
}
