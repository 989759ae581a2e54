package cn.branonex.baojia.ui.fragment;

public class CarTypeListFragment {
}
