package cn.branonex.baojia.ui.fragment.ask_result.addinfo;

public class FragmentAddExtraName {
}
