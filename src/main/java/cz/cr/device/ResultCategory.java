/*
 * Enum pairing each result with its own FunctionType and the one suggested next. The suggestions
 * form a chain, JUNK → PHONE_BOOST → POWER_BOOST → CPU → BATTERY → JUNK, and SECURITY also leads
 * to JUNK; no category suggests itself.
 */
package cz.cr.device;

/**
 * What the result page reports. Each category names its own feature, and the feature the page
 * suggests next.
 */
public enum ResultCategory {
    JUNK(FunctionType.JUNK, FunctionType.PHONE_BOOST),
    CPU(FunctionType.CPU, FunctionType.BATTERY),
    PHONE_BOOST(FunctionType.PHONE_BOOST, FunctionType.POWER_BOOST),
    SECURITY(FunctionType.SECURITY, FunctionType.JUNK),
    POWER_BOOST(FunctionType.POWER_BOOST, FunctionType.CPU),
    BATTERY(FunctionType.BATTERY, FunctionType.JUNK);

    private final FunctionType functionType;
    private final FunctionType nextType;

    ResultCategory(FunctionType functionType, FunctionType nextType) {
        this.functionType = functionType;
        this.nextType = nextType;
    }

    public FunctionType getFunctionType() {
        return functionType;
    }

    public FunctionType getNextType() {
        return nextType;
    }
}
