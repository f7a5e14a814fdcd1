// Stand-in for the game SDK (not served); see README.
package cc.sp.gamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SPSelectDialog extends Dialog {

    private TextView mTip;
    private Button[] mButtons = new Button[3];

    public SPSelectDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        mTip = new TextView(context);
        layout.addView(mTip);
        String[] texts = {"离开游戏", "注销账号", "继续游戏"};
        for (int i = 0; i < mButtons.length; i++) {
            mButtons[i] = new Button(context);
            mButtons[i].setText(texts[i]);
            layout.addView(mButtons[i]);
        }
        setContentView(layout);
    }

    public void setTipText(String text) {
        mTip.setText(text);
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        mButtons[0].setOnClickListener(listener);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        mButtons[1].setOnClickListener(listener);
    }

    public void setOnContinuePlayListener(View.OnClickListener listener) {
        mButtons[2].setOnClickListener(listener);
    }
}
