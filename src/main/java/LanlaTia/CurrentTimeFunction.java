/*
 * Implements the zero-argument CURRENT_TIME SQL function from the current clock. It returns either
 * a time-of-day value or, by default, a date-time on year 1, month 1, day 1 that carries only the
 * time fields.
 */
package LanlaTia;

import java.sql.Types;

public class CurrentTimeFunction extends SqlFunction
{
    public CurrentTimeFunction() {
        super("CURRENT_TIME", Types.TIME, 0, 0);
    }

    @Override
    public Object evaluate(FunctionContext c, Object[] inputs) throws Exception {
        super.checkArguments(inputs);
        DateTimeValue value = DateTimeValue.now();
        // The UseRSBTime setting, false when absent, selects the plain time-of-day result.
        if(super.getBooleanSetting(c.getSettings(), SettingKey.UseRSBTime, false)) {
            return TimeOfDayValue.createTime(
                value.getHour(), value.getMinute(), value.getSecond(), value.getMillisecond()
            );
        }
        DateTimeValue dt = new DateTimeValue(
            1, 1, 1, value.getHour(),
            value.getMinute(), value.getSecond(), value.getMillisecond()
        );
        dt.setKind(2);
        return dt;
    }
}
