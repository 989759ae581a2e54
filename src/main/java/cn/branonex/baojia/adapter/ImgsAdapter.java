package cn.branonex.baojia.adapter;

public class ImgsAdapter {
}
