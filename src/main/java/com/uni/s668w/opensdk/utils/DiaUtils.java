/*
 * Builds and shows three modal Android dialogs: no network, loading, and a general notice. Their
 * layouts, views, drawables and style are all looked up by name through CommOpenUtils with the
 * given Context. Each method inflates its layout, sets a drawable on an inner container, creates a
 * Dialog that back and outside touches cannot close, shows it and returns it. The two dialogs with
 * an OK button dismiss themselves when it is clicked.
 */
package com.uni.s668w.opensdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class DiaUtils {

    /**
     * 没有网络
     * */
    public static Dialog showNotNet(Context ctx){
        // Only this method checks for a null Context, so its callers must handle a null result
        // instead of a Dialog.
        if (ctx==null){
            return null;
        }
        View shellView = LayoutInflater.from(ctx).inflate(CommOpenUtils.getLyoutId(ctx,"s668uni_dia_show_no_net_layout"),null);
        View tvOkTview = shellView.findViewById(CommOpenUtils.getVId(ctx,"tv_dia_ok"));//确认按钮控件

        Drawable smoyBg = CommOpenUtils.getDrawable(ctx,"s668uni_bg_white_shape_riadiu");
        View linDialog = shellView.findViewById(CommOpenUtils.getVId(ctx,"lin_item_dialog_no_net"));
        linDialog.setBackground(smoyBg);

        final Dialog dialog = new Dialog(ctx, CommOpenUtils.getStyleId(ctx,"s668uni_activity_dialog"));
        dialog.setContentView(shellView);
        // With both cancel paths turned off, the OK button below is the only way for the user to
        // close this dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        // The listener is attached after show(), which still works because it captures the final
        // dialog reference.
        tvOkTview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();//取消弹出框
            }
        });

        return dialog;
    }


    /**
     * 数据加载
     * */
    public static Dialog showBaseUrlLoading(Context ctx){
        View shellView = LayoutInflater.from(ctx).inflate(CommOpenUtils.getLyoutId(ctx,"s668uni_hot_dia_loading_layout"),null);
        TextView tvMsg = shellView.findViewById(CommOpenUtils.getVId(ctx,"tv_loading_msg"));
        tvMsg.setText("资源检测中...");
        View ralloading = shellView.findViewById(CommOpenUtils.getVId(ctx,"ral_item_pro_loading"));
        Drawable drawable = CommOpenUtils.getDrawable(ctx,"s668uni_loading_dia_bg");
        ralloading.setBackground(drawable);

        final Dialog dialog = new Dialog(ctx, CommOpenUtils.getStyleId(ctx,"s668uni_activity_dialog"));
        dialog.setContentView(shellView);
        // This dialog has no button and cannot be cancelled, so the caller must keep the returned
        // Dialog and dismiss it when loading ends.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        return dialog;
    }

    /**
     * 通用的提示弹出框
     * */
    public static Dialog showCommNotice(Context ctx,String title,String msg){
        View shellView = LayoutInflater.from(ctx).inflate(CommOpenUtils.getLyoutId(ctx,"s668uni_dia_show_comm_notice_layout"),null);
        View tvOkTview = shellView.findViewById(CommOpenUtils.getVId(ctx,"tv_dia_ok"));//确认按钮控件

        Drawable smoyBg = CommOpenUtils.getDrawable(ctx,"s668uni_bg_white_shape_riadiu");
        // The notice layout must also contain a view with this id, or findViewById returns null
        // and setBackground throws.
        View linDialog = shellView.findViewById(CommOpenUtils.getVId(ctx,"lin_item_dialog_no_net"));
        linDialog.setBackground(smoyBg);

        TextView tvTitle = shellView.findViewById(CommOpenUtils.getVId(ctx,"tv_title_comm_notice"));//标题文本控件
        // Concatenating with an empty string turns a null title into the text "null" rather than
        // throwing.
        tvTitle.setText(""+title);//设置标题内容

        TextView tvMsg = shellView.findViewById(CommOpenUtils.getVId(ctx,"tv_msg_comm_notice"));//内容文本控件
        tvMsg.setText(""+msg);//设置内容

        final Dialog dialog = new Dialog(ctx, CommOpenUtils.getStyleId(ctx,"s668uni_activity_dialog"));
        dialog.setContentView(shellView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        tvOkTview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();//取消弹出框
            }
        });

        return dialog;
    }

}
