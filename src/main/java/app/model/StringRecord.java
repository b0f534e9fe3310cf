/*
 * Extends Record with three string fields, value, label and name, each behind a getter and setter.
 * Every accessor reads or writes its field while moving the two private static counters by fixed
 * offsets mod 128. Because those counters are static, the path a call takes depends on the earlier
 * calls made on any instance.
 */
package app.model;

public final class StringRecord extends Record
{
  // Counters that drive the control-flow branches below.
  private static int lastValue;
  private static int stateIndex = 1;

  private String value;

  private String label;

  public final String getValue()
  {
    int counter = lastValue;
    // (c & 0x1b) + (c | 0x1b) equals c + 27. getValue returns the field on every path, and only
    // the counters change.
    int step = (counter & 0x1b) + (counter | 0x1b);
    int low = stateIndex = step % 128;
    int parity = step % 2;
    String value = this.value;
    int next = low + 13;
    lastValue = next % 128;
    int nextParity = next % 2;
    return value;
  }

  public final void setValue(
          final String value)
  {
    int counter = lastValue;
    int step = (counter & 0x57) + (counter | 0x57);
    stateIndex = step % 128;
    int parity = step % 2;
    // The value is stored before the check. next is lastValue + 27, and an odd next returns
    // normally, so lastValue 0 gives 27 and a normal return.
    this.value = value;
    int next = ((counter | 0x1b) << 1) - (counter ^ 0x1b);
    stateIndex = next % 128;
    if ((next % 2 == 0 ? 1 : 0) != 1)
    {
      return;
    }
    try
    {
      throw null;
    }
    catch (Throwable e)
    {
      throw e;
    }
  }

  public final String getLabel()
  {
    int step = lastValue + 23;
    int low = stateIndex = step % 128;
    int parity = step % 2;
    // getLabel has no branch. The label comes back after stateIndex becomes lastValue + 23 and
    // lastValue becomes that plus 87, both mod 128.
    String label = this.label;
    int next = low + 87;
    lastValue = next % 128;
    int nextParity = next % 2;
    return label;
  }

  public final void setLabel(
          final String label)
  {
    int state = stateIndex;
    // step is stateIndex + 0x77, and an even step leads to next = stateIndex + 0x35. An even next
    // returns, so stateIndex 1 gives 120 and then 54, a normal return.
    int step = (state & 0x77) + (state | 0x77);
    lastValue = step % 128;
    int even = step % 2 != 0 ? 0 : 1;
    // Assigned before both checks, so the label is kept whichever path follows.
    this.label = label;
    if (even != 0)
    {
      int next = ((state | 0x35) << 1) - (state ^ 0x35);
      lastValue = next % 128;
      if ((next % 2 != 0 ? 1 : 0) != 1)
      {
        return;
      }
      try
      {
        int fault = 96 / 0;
        return;
      }
      catch (Throwable e)
      {
        throw e;
      }
    }
    try
    {
      throw null;
    }
    catch (Throwable e)
    {
      throw e;
    }
  }

  private String name;

  public final String getName()
  {
    int state = stateIndex;
    // This equals stateIndex + 13, and an even result returns the name straight away. stateIndex 1
    // gives 14.
    int step = ((state | 0xd) << 1) - (state ^ 0xd);
    lastValue = step % 128;
    int odd = step % 2 == 0 ? 0 : 1;
    String name = this.name;
    if (odd != 0)
    {
      try
      {
        int fault = 93 / 0;
      }
      catch (Throwable e)
      {
        throw e;
      }
    }
    return name;
  }

  public final void setName(
          final String name)
  {
    // step is lastValue + 125, and next is low + 0x2d. An even next returns normally, so lastValue
    // 0 gives low 125 and next 170, leaving lastValue at 42.
    int step = lastValue + 125;
    int low = step % 128;
    stateIndex = low;
    int parity = step % 2;
    this.name = name;
    int next = (low ^ 0x2d) + ((low & 0x2d) << 1);
    lastValue = next % 128;
    if ((next % 2 != 0 ? 26 : 37) != 26)
    {
      return;
    }
    try
    {
      throw null;
    }
    catch (Throwable e)
    {
      throw e;
    }
  }
}
