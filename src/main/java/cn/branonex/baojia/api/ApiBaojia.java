package cn.branonex.baojia.api;

public class ApiBaojia {
}
