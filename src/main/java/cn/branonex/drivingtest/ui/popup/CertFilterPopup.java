package cn.branonex.drivingtest.ui.popup;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.model.school.CsCertType;

/** The city's licence classes as a drop-down, "全部车型" first; the listener hears the class picked, null for all. */
public class CertFilterPopup extends FilterListPopup {

    public interface OnCertSelectedListener {
        void onCertSelected(CsCertType certType);
    }

    private final List<CsCertType> certTypes;
    private OnCertSelectedListener listener;

    public CertFilterPopup(Context context, List<CsCertType> certTypes) {
        super(context);
        this.certTypes = certTypes;
        List<String> names = new ArrayList<>();
        names.add("全部车型");
        for (CsCertType type : certTypes) {
            names.add(type.getCertName());
        }
        setItems(names);
        check(0);
    }

    public void setOnCertSelectedListener(OnCertSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    void onPicked(int position) {
        check(position);
        if (listener != null) {
            listener.onCertSelected(position == 0 ? null : certTypes.get(position - 1));
        }
    }
}
