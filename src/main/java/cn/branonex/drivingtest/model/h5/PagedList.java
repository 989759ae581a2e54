package cn.branonex.drivingtest.model.h5;

import java.util.ArrayList;
import java.util.List;

/** One page of a list: its rows and the total count of rows on the server. */
public class PagedList<T> {
    private List<T> rows;
    private int total;

    public List<T> getRows() {
        return rows != null ? rows : new ArrayList<T>();
    }

    public int getTotal() {
        return total;
    }
}
