/*
 * Shows a dialog fragment with a comment text field and a submit button; submit passes the trimmed
 * text to a DismissListener. Submit does not close the dialog itself, so the listener decides what
 * happens next. A tap released above the sl_comm_bot section closes it. Set the listener before
 * the user can press submit, or the press does nothing.
 */
package com.example.nzkjcdz.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.nzkjcdz.R;

public class CommentDialog extends DialogFragment{
    private Context mContext;
    private LayoutInflater mInflater;
    private LinearLayout mLayout ;
    private EditText comm_et;
    private Button comm_bt;
    private DismissListener dismissListener;

    public void setDismissListener(DismissListener dismissListener){
        this.dismissListener =  dismissListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because it must be in place before the dialog and its view
        // are created.
        setStyle(DialogFragment.STYLE_NORMAL,android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar );
    }

    /**
     * 自动获取焦点弹出键盘
     */
   private void autoFocus() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard between shown and hidden rather than forcing it open.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }



    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mLayout = (LinearLayout) View.inflate(getActivity(), R.layout.pop_view_comment, null);
        //背景透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        comm_et = (EditText) mLayout.findViewById(R.id.et_pl);
        mLayout.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of the trim, whitespace-only input reaches the listener as an empty
                // string rather than being filtered out.
                String pl = comm_et.getText().toString().trim();
                if(dismissListener != null){
                    dismissListener.onDismissComplete(pl);
                }
            }
        });
        // 点击评论框上方区域时关闭
        mLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The top of sl_comm_bot and event.getY() are both in mLayout's coordinates. For
                // example, with the top at 800, a release at y=500 dismisses and one at y=900 does
                // not.
                int height = mLayout.findViewById(R.id.sl_comm_bot).getTop();
                int y= (int) event.getY();

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y<height) {
                        dismiss();
                    }
                }
                // Returning true consumes the whole gesture, so mLayout keeps receiving events
                // until ACTION_UP arrives.
                return true;
            }
        });

        return mLayout;
    }



   public interface DismissListener{
       void onDismissComplete(String str);
   }

}
