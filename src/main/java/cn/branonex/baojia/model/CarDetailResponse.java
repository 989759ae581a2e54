package cn.branonex.baojia.model;

/** A car's detail, as the loan screen asks for it. */
public class CarDetailResponse extends CarResponse {
}
