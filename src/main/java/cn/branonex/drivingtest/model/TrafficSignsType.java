package cn.branonex.drivingtest.model;

/** The group of traffic signs a menu row stands for; the first commit names no group. */
public enum TrafficSignsType {
}
