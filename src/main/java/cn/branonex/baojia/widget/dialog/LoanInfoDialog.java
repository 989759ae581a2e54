package cn.branonex.baojia.widget.dialog;

import android.content.Context;
import android.widget.Button;

import cn.branonex.baojia.model.AskFloorData;

/** Offers a car loan with the inquiry: "帮我问问" accepts, "不想了解" declines. */
public class LoanInfoDialog extends SimpleDialog {

    public interface Listener {
        void onDecline();

        void onAccept();
    }

    private Listener listener;

    public LoanInfoDialog(Context context, AskFloorData priceInfo) {
        super(context);
        AskFloorData.LoanInfo loanInfo = priceInfo.data.loanInfo;
        addText(loanInfo.title, 17);
        addText(loanInfo.subTitle, 14);
        if (priceInfo.data.details != null) {
            addText(priceInfo.data.details.getCar_name(), 14);
        }
        Button[] buttons = addButtons("不想了解", "帮我问问");
        buttons[0].setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onDecline();
            }
        });
        buttons[1].setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onAccept();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
