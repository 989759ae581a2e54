package cn.branonex.drivingtest.model.appointment;

import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.h5.PagedList;

/** The answer of the value-package list: one page of packages. */
public class PackageListResponse extends ApiResponse<PagedList<ValuePackage>> {
}
