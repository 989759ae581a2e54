package cn.branonex.baojia.widget;

public class ShopView {
}
