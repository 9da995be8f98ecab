/*
 * Immutable bundle of an optional FormInfo, PagerData and button identifier, any of which may be
 * null. The of* factories set one field, empty() returns a single shared all-null instance, and
 * the with* methods return a copy with one field replaced, leaving the receiver unchanged.
 */
package app.core;

public class LayoutData {

  private static LayoutData EMPTY = new LayoutData(null, null, null);

  private final FormInfo formInfo;
  private final PagerData pagerData;
  private final String buttonIdentifier;

  /**
   * The public constructor can set all three fields at once, unlike the factories.
   */
  public LayoutData(FormInfo formInfo, PagerData pagerData, String buttonIdentifier) {
    this.formInfo = formInfo;
    this.pagerData = pagerData;
    this.buttonIdentifier = buttonIdentifier;
  }

  public static LayoutData ofButtonIdentifier(String buttonIdentifier) {
    return new LayoutData(null, null, buttonIdentifier);
  }

  /**
   * The same object comes back on every call, so an identity check against empty() does not match
   * other all-null instances.
   */
  public static LayoutData empty() {
    return EMPTY;
  }

  public static LayoutData ofFormInfo(FormInfo formInfo) {
    return new LayoutData(formInfo, null, null);
  }

  public static LayoutData ofPagerData(PagerData pagerData) {
    return new LayoutData(null, pagerData, null);
  }

  public String getButtonIdentifier() {
    return buttonIdentifier;
  }

  public FormInfo getFormInfo() {
    return formInfo;
  }

  public PagerData getPagerData() {
    return pagerData;
  }

  public LayoutData withFormInfo(FormInfo formInfo) {
    return new LayoutData(formInfo, pagerData, buttonIdentifier);
  }

  public LayoutData withPagerData(PagerData pagerData) {
    return new LayoutData(formInfo, pagerData, buttonIdentifier);
  }

  @Override
  public String toString() {
    return "LayoutData{" +
        "formInfo=" + formInfo +
        ", pagerData=" + pagerData +
        ", buttonIdentifier='" + buttonIdentifier + '\'' +
        '}';
  }
}
