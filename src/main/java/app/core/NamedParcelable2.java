/*
 * Base for parcelable types identified only by a name. toString returns the name, describeContents
 * reports 0, and writeTo writes nothing.
 */
package app.core;

public abstract class NamedParcelable2 implements Parcelable2
{
  public final String name;
  
  public NamedParcelable2(String name)
  {
    this.name = name;
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  @Override
  public void writeTo(Parcel2 parcel) {}
  
  @Override
  public String toString()
  {
    return name;
  }
}
