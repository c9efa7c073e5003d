package ag.sportradar.android.planica.data.api.error;

import b.a.b_2;

/**
 * One shared factory instance that makes a new TlsSocketFactory on every create call.
 */
public final class ObjectFactory implements b_2 {
  private static final ObjectFactory INSTANCE = new ObjectFactory();

  public TlsSocketFactory create() {
    return new TlsSocketFactory();
  }

  @Override
  public Object c() {
    return create();
  }

  public static b_2<TlsSocketFactory> getInstance() {
    return INSTANCE;
  }
}
