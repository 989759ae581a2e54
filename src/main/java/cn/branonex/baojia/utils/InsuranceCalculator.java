package cn.branonex.baojia.utils;

import java.util.EnumSet;
import java.util.Set;

/**
 * The costs of buying a car: the required fees (purchase tax, compulsory insurance, vehicle tax,
 * plate fee), the commercial insurance items and the monthly payment of a loan. Amounts are in
 * yuan. The premium tables and loan rates come from the server ({@link #setInsuranceData}); until
 * then the items that need them cost 0.
 */
public class InsuranceCalculator {

    /** The presets and the single items of commercial insurance. */
    public enum InsuranceType {
        WHOLE_INSURANCE, ECONOMY_INSURANCE, BASIC_INSURANCE, OPTIONAL_INSURANCE,
        /** Third party liability. */
        DI_SAN_ZHE_ZE_REN_XIAN,
        /** Vehicle damage. */
        CHE_LIANG_SUN_SHI_XIAN,
        /** No deductible, on third party and vehicle damage. */
        BU_JI_MIAN_PEI_TE_YUE_XIAN,
        /** Theft of the whole car. */
        QUAN_CHE_DAO_QIANG_XIAN,
        /** Glass breakage. */
        BO_LI_DAN_DU_PO_SUI_XIAN,
        /** Spontaneous combustion. */
        ZI_RAN_SUN_SHI_XIAN,
        /** Water damage to the engine. */
        SHE_SHUI_XIAN,
        /** Body scratches. */
        CHE_SHEN_HUA_HEN_XIAN,
        /** Driver's seat liability. */
        SI_JI_ZUO_WEI_ZE_REN_XIAN,
        /** Passenger seats liability. */
        CHENG_KE_ZUO_WEI_ZE_REN_XIAN
    }

    /** Purchase tax: 10% of the price without its 13% value added tax. */
    static final double PURCHASE_TAX_RATE = 0.1 / 1.13;
    static final int PLATE_FEE = 500;
    /** No deductible costs this share of third party plus vehicle damage. */
    static final double NO_DEDUCTIBLE_RATE = 0.2;
    /** Upper bounds (litres) of the displacement classes of the vehicle tax table. */
    static final float[] DISPLACEMENT_CLASSES = {1.0f, 1.6f, 2.0f, 2.5f, 3.0f, 4.0f};
    /** The quotas of the choice lists, in yuan, in the lists' order. */
    static final int[] THIRD_PARTY_QUOTAS = {50000, 100000, 150000, 200000, 300000, 500000, 1000000};
    static final int[] SCRATCH_QUOTAS = {2000, 5000, 10000, 20000};
    /** Upper bounds (yuan) of the price classes of the body scratch table. */
    static final int[] SCRATCH_PRICE_CLASSES = {300000, 500000};
    /** Loan terms in months, in the order of the server's rates. */
    static final int[] LOAN_TERMS = {12, 24, 36, 48, 60};
    /** What is counted while nothing is chosen: the choices the screen preselects. */
    static final int DEFAULT_THIRD_PARTY_QUOTA = 200000;
    static final int DEFAULT_SCRATCH_QUOTA = 5000;
    static final int DEFAULT_SEAT_QUOTA = 20000;

    private int carPrice;
    private float displacement;
    private int seatCount;
    private boolean smallCar;
    private final Set<InsuranceType> insurances = EnumSet.noneOf(InsuranceType.class);

    private int[] trafficInsurance;
    private int[] useInsurance;
    private int[][] responInsurance;
    private float[] damageInsuranceRate;
    private int[] damageInsurance;
    private float[] thiefInsuranceRate;
    private int[] thiefInsurance;
    private float[][] glassInsuranceRate;
    private float burnInsuranceRate;
    private float waterInsuranceRate;
    private int[][] scratchInsurance;
    private float[] driverSeatInsuranceRate;
    private float[] passengerSeatInsuranceRate;
    private float[] monthlyInterestRate;

    public InsuranceCalculator() {
        selectWholeInsurance();
    }

    public void setCarPrice(int carPrice) {
        this.carPrice = carPrice;
    }

    public void setDisplacement(float displacement) {
        this.displacement = displacement;
    }

    public void setSeatCount(int seatCount) {
        this.seatCount = seatCount;
    }

    /** A car of six seats or fewer; the tables' first row is for it, the second for larger cars. */
    public void setSmallCar(boolean smallCar) {
        this.smallCar = smallCar;
    }

    /**
     * The server's tables. Rows of the per-car tables are by car size (small first); third party
     * premiums are by size then quota; glass rates by size then origin (imported first); scratch
     * premiums by price class then quota; the loan rates are monthly, one per term.
     */
    public void setInsuranceData(int[] trafficInsurance, int[] useInsurance, int[][] responInsurance,
            float[] damageInsuranceRate, int[] damageInsurance, float[] thiefInsuranceRate, int[] thiefInsurance,
            float[][] glassInsuranceRate, float burnInsuranceRate, float waterInsuranceRate,
            int[][] scratchInsurance, float[] driverSeatInsuranceRate, float[] passengerSeatInsuranceRate,
            float[] monthlyInterestRate) {
        this.trafficInsurance = trafficInsurance;
        this.useInsurance = useInsurance;
        this.responInsurance = responInsurance;
        this.damageInsuranceRate = damageInsuranceRate;
        this.damageInsurance = damageInsurance;
        this.thiefInsuranceRate = thiefInsuranceRate;
        this.thiefInsurance = thiefInsurance;
        this.glassInsuranceRate = glassInsuranceRate;
        this.burnInsuranceRate = burnInsuranceRate;
        this.waterInsuranceRate = waterInsuranceRate;
        this.scratchInsurance = scratchInsurance;
        this.driverSeatInsuranceRate = driverSeatInsuranceRate;
        this.passengerSeatInsuranceRate = passengerSeatInsuranceRate;
        this.monthlyInterestRate = monthlyInterestRate;
    }

    public void addInsurance(InsuranceType type) {
        insurances.add(type);
    }

    public void removeInsurance(InsuranceType type) {
        insurances.remove(type);
    }

    /** Third party, vehicle damage and no deductible. */
    public void selectBasicInsurance() {
        insurances.clear();
        insurances.add(InsuranceType.DI_SAN_ZHE_ZE_REN_XIAN);
        insurances.add(InsuranceType.CHE_LIANG_SUN_SHI_XIAN);
        insurances.add(InsuranceType.BU_JI_MIAN_PEI_TE_YUE_XIAN);
    }

    /** The basic items and the driver's and passengers' seats. */
    public void selectEconomyInsurance() {
        selectBasicInsurance();
        insurances.add(InsuranceType.SI_JI_ZUO_WEI_ZE_REN_XIAN);
        insurances.add(InsuranceType.CHENG_KE_ZUO_WEI_ZE_REN_XIAN);
    }

    /** Every item. */
    public void selectWholeInsurance() {
        insurances.clear();
        for (InsuranceType type : InsuranceType.values()) {
            if (type.ordinal() > InsuranceType.OPTIONAL_INSURANCE.ordinal()) {
                insurances.add(type);
            }
        }
    }

    public int getPurchaseTax() {
        return (int) Math.round(carPrice * PURCHASE_TAX_RATE);
    }

    public int getCompulsoryInsurance() {
        return at(trafficInsurance, sizeClass());
    }

    public int getVehicleTax() {
        int cls = 0;
        while (cls < DISPLACEMENT_CLASSES.length && displacement > DISPLACEMENT_CLASSES[cls]) {
            cls++;
        }
        return at(useInsurance, cls);
    }

    public int getPlateFee() {
        return PLATE_FEE;
    }

    /** Purchase tax, compulsory insurance, vehicle tax and plate fee. */
    public int getRequiredExpense() {
        return getPurchaseTax() + getCompulsoryInsurance() + getVehicleTax() + getPlateFee();
    }

    public int getThirdPartyInsurance(Integer quota) {
        int index = indexOf(THIRD_PARTY_QUOTAS, quota == null ? DEFAULT_THIRD_PARTY_QUOTA : quota);
        return responInsurance == null || sizeClass() >= responInsurance.length ? 0
                : at(responInsurance[sizeClass()], index);
    }

    public int getVehicleDamageInsurance() {
        return (int) Math.round(at(damageInsurance, sizeClass()) + carPrice * at(damageInsuranceRate, sizeClass()));
    }

    public int getNoDeductibleInsurance(Integer thirdPartyQuota) {
        return (int) Math.round((getThirdPartyInsurance(thirdPartyQuota) + getVehicleDamageInsurance())
                * NO_DEDUCTIBLE_RATE);
    }

    public int getTheftInsurance() {
        return (int) Math.round(at(thiefInsurance, sizeClass()) + carPrice * at(thiefInsuranceRate, sizeClass()));
    }

    /** Imported glass (or nothing chosen) takes the first rate, domestic glass the second. */
    public int getGlassInsurance(Boolean imported) {
        if (glassInsuranceRate == null || sizeClass() >= glassInsuranceRate.length) {
            return 0;
        }
        int origin = imported == null || imported ? 0 : 1;
        return (int) Math.round(carPrice * at(glassInsuranceRate[sizeClass()], origin));
    }

    public int getSpontaneousCombustionInsurance() {
        return (int) Math.round(carPrice * burnInsuranceRate);
    }

    /** A share of the vehicle damage premium. */
    public int getWaterDamageInsurance() {
        return (int) Math.round(getVehicleDamageInsurance() * waterInsuranceRate);
    }

    public int getBodyScratchInsurance(Integer quota) {
        int priceClass = 0;
        while (priceClass < SCRATCH_PRICE_CLASSES.length && carPrice > SCRATCH_PRICE_CLASSES[priceClass]) {
            priceClass++;
        }
        int index = indexOf(SCRATCH_QUOTAS, quota == null ? DEFAULT_SCRATCH_QUOTA : quota);
        return scratchInsurance == null || priceClass >= scratchInsurance.length ? 0
                : at(scratchInsurance[priceClass], index);
    }

    public int getDriverSeatInsurance(Integer quota) {
        return (int) Math.round((quota == null ? DEFAULT_SEAT_QUOTA : quota)
                * at(driverSeatInsuranceRate, sizeClass()));
    }

    /** Every seat but the driver's. */
    public int getPassengerSeatInsurance(Integer quota) {
        int passengers = Math.max(seatCount - 1, 0);
        return (int) Math.round((quota == null ? DEFAULT_SEAT_QUOTA : quota) * passengers
                * at(passengerSeatInsuranceRate, sizeClass()));
    }

    /** The sum of the chosen items; a null quota or origin counts the screen's preselected one. */
    public int getBusinessInsurance(Integer thirdPartyQuota, Boolean imported, Integer scratchQuota,
            Integer driverSeatQuota, Integer passengerSeatQuota) {
        int sum = 0;
        for (InsuranceType type : insurances) {
            switch (type) {
                case DI_SAN_ZHE_ZE_REN_XIAN:
                    sum += getThirdPartyInsurance(thirdPartyQuota);
                    break;
                case CHE_LIANG_SUN_SHI_XIAN:
                    sum += getVehicleDamageInsurance();
                    break;
                case BU_JI_MIAN_PEI_TE_YUE_XIAN:
                    sum += getNoDeductibleInsurance(thirdPartyQuota);
                    break;
                case QUAN_CHE_DAO_QIANG_XIAN:
                    sum += getTheftInsurance();
                    break;
                case BO_LI_DAN_DU_PO_SUI_XIAN:
                    sum += getGlassInsurance(imported);
                    break;
                case ZI_RAN_SUN_SHI_XIAN:
                    sum += getSpontaneousCombustionInsurance();
                    break;
                case SHE_SHUI_XIAN:
                    sum += getWaterDamageInsurance();
                    break;
                case CHE_SHEN_HUA_HEN_XIAN:
                    sum += getBodyScratchInsurance(scratchQuota);
                    break;
                case SI_JI_ZUO_WEI_ZE_REN_XIAN:
                    sum += getDriverSeatInsurance(driverSeatQuota);
                    break;
                case CHENG_KE_ZUO_WEI_ZE_REN_XIAN:
                    sum += getPassengerSeatInsurance(passengerSeatQuota);
                    break;
                default:
                    break;
            }
        }
        return sum;
    }

    /**
     * The equal monthly payment of a loan of the price less the down payment, over the months of
     * the term, at the term's monthly rate; without a rate the loan is split evenly.
     */
    public double getMonthlyPayment(Integer months, Float downPaymentRatio) {
        double principal = carPrice * (1 - downPaymentRatio);
        double rate = at(monthlyInterestRate, indexOf(LOAN_TERMS, months));
        if (rate <= 0) {
            return principal / months;
        }
        double growth = Math.pow(1 + rate, months);
        return principal * rate * growth / (growth - 1);
    }

    private int sizeClass() {
        return smallCar ? 0 : 1;
    }

    private static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    private static int at(int[] values, int index) {
        return values == null || index < 0 || index >= values.length ? 0 : values[index];
    }

    private static float at(float[] values, int index) {
        return values == null || index < 0 || index >= values.length ? 0 : values[index];
    }
}
