package cn.branonex.drivingtest.event;

/** EventBus event: the user's exam plan changed and views showing it reload. */
public class RefreshExamPlanEvent {
}
