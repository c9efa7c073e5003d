package ag.sportradar.android.planica.data.api.error;

import b.a.b_2;
import javax.a.a_2;

/**
 * Every call to create builds a new ServerErrorMapper, asking the provider for a parser each time.
 */
public final class ServerErrorMapperFactory implements b_2 {
  private final a_2<ServerErrorParser> provider;

  public ServerErrorMapperFactory(a_2<ServerErrorParser> provider) {
    this.provider = provider;
  }

  public ServerErrorMapper create() {
    return new ServerErrorMapper(provider.c());
  }

  @Override
  public Object c() {
    return create();
  }

  public static b_2<ServerErrorMapper> of(a_2<ServerErrorParser> provider) {
    return new ServerErrorMapperFactory(provider);
  }
}
