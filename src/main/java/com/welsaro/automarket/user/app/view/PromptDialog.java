/*
 * Builds a one-button notice dialog from the common_dialog_ok layout. The constructor shows the
 * content in one of two ways: with a title it uses the title and message views, and without one it
 * uses only the centered message view. Callers then attach the OK listener and call show.
 */
package com.welsaro.automarket.user.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.welsaro.automarket.user.app.R;
import com.ixmelix.app.lib.utils.ValidateUtil;

public class PromptDialog {
    TextView title, message,ok,centerMsg;
    Dialog dialog;
    Context context;
    Dialogcallback dialogcallback;

    public PromptDialog(Context con,String titlestr,String msg) {
        context = con;
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.common_dialog_ok);
        title = (TextView) dialog.findViewById(R.id.dialog_title);
        message = (TextView) dialog.findViewById(R.id.dialog_msg);
        ok=(TextView)dialog.findViewById(R.id.dialog_ok);
        centerMsg=(TextView)dialog.findViewById(R.id.dialog_center_msg);
        // When ValidateUtil.isValidate rejects titlestr, msg goes into the centered view and the
        // title and message views are hidden.
        if(!ValidateUtil.isValidate(titlestr)) {
            title.setVisibility(View.GONE);
            message.setVisibility(View.GONE);
            centerMsg.setVisibility(View.VISIBLE);
            centerMsg.setText(msg);
        }else {
            centerMsg.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            message.setVisibility(View.VISIBLE);
            title.setText(titlestr);
            message.setText(msg);
        }

    }

    public void  setDialogCallback(Dialogcallback dialogcallback){
    	this.dialogcallback=dialogcallback;
    }
    
    /**
     * Writes only the message view, which stays hidden when the constructor chose the centered
     * form; the centered text is set only by the constructor.
     */
    public void setMessage(String content) {
        message.setText(content);
    }
 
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
