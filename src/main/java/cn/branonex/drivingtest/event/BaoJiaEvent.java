package cn.branonex.drivingtest.event;

/** EventBus event: something on the car-price (baojia) side changed. */
public class BaoJiaEvent {
}
