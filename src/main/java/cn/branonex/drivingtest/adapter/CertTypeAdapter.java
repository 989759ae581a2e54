package cn.branonex.drivingtest.adapter;

import android.content.Context;

import java.util.List;

import cn.branonex.drivingtest.model.school.CsCertType;

/** The licence classes of a city, with their fee. */
public class CertTypeAdapter extends CsRowAdapter<CsCertType> {

    public CertTypeAdapter(Context context, List<CsCertType> certTypes) {
        super(context, certTypes);
    }

    @Override
    protected CharSequence title(CsCertType item) {
        return item.getCertName();
    }

    @Override
    protected CharSequence extra(CsCertType item) {
        return item.getFee() > 0 ? "￥" + item.getFee() : "";
    }
}
