package cn.branonex.baojia.ui.fragment.carIntro;

import cn.branonex.baojia.model.SerialIntroResponse;

/** A page that holds the series overview it loaded. */
public interface IntroDataProvider {
    SerialIntroResponse getIntroData();
}
