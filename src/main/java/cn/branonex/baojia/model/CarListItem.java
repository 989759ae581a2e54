package cn.branonex.baojia.model;

/** A loan product: its package, product and promotion ids (sent back when it is chosen) and its terms. */
public class CarListItem {
    public String PackageId;
    public String ProductId;
    public String ProductPromotionId;
    public String CompanyName;
    public String CompanyLogo;
    public String PackageName;
    public String DownPayment;
    public String MonthlyPayment;
    public String TotalCost;
}
