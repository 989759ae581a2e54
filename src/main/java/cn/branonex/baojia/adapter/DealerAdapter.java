package cn.branonex.baojia.adapter;

public class DealerAdapter {
}
