package cn.branonex.baojia.ui.fragment.extracarlist;

public class MulitTypeCarRankActivity {
}
