package cn.branonex.supercoach.jsonbean;

/** Answer data of binding a coach. */
public class CoachIndex {
}
