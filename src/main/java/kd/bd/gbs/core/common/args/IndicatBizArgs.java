/*
 * Plain holder of one indicator value to push: its indicator number, period and value, all
 * unchecked strings; pushIndicatData takes a list of these and, per the test, sends them in
 * batches as indicatDataSet.
 */
package kd.bd.gbs.core.common.args;

/**
 * @Description 推送的指标数据
 */
public class IndicatBizArgs {

    /**
     * 指标数值标识
     */
    private String indicatorNum;

    /**
     * 周期
     */
    private String period;

    /**
     * 指标值
     */
    private String value;

    public String getIndicatorNum() {
        return indicatorNum;
    }

    public void setIndicatorNum(String indicatorNum) {
        this.indicatorNum = indicatorNum;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
