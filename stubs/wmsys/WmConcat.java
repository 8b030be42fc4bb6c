package wmsys;

import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.h2.api.AggregateFunction;

/**
 * Stand-in for Oracle's WMSYS.WM_CONCAT on H2, which lacks it: joins the non-null values of the
 * group with commas. db/bidb.sql declares it as the aggregate WM_CONCAT.
 */
public class WmConcat implements AggregateFunction {

    private final List<String> values = new ArrayList<String>();

    @Override
    public void init(Connection conn) {
    }

    @Override
    public int getType(int[] inputTypes) {
        return Types.VARCHAR;
    }

    @Override
    public void add(Object value) {
        if (value != null) {
            values.add(value.toString());
        }
    }

    @Override
    public Object getResult() {
        return values.isEmpty() ? null : String.join(",", values);
    }
}
