package cn.branonex.baojia.utils;

public class DepreciateUtils {
}
