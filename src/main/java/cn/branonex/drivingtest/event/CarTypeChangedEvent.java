package cn.branonex.drivingtest.event;

/** EventBus event: the user switched the car type (licence class) of the question bank. */
public class CarTypeChangedEvent {
}
