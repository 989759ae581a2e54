package cn.branonex.drivingtest.ui.searchschoolandcoach;

/** The row that heads a school-and-coach search which found nothing. */
public class EmptyStateItem {
}
