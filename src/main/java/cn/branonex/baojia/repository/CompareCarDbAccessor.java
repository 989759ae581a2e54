package cn.branonex.baojia.repository;

public class CompareCarDbAccessor {
}
