package com.selsafen.sip.listener;

import org.zoolu.b.f.e;
import org.zoolu.b.h.h;
import org.zoolu.b.h.i;

/**
 * A no operation implementation of the {@link i} interface.
 * 
 */
public class NoOpSipListener implements i {
  /**
   * Every callback ignores its transaction and response. Nothing is logged or acted on.
   */
  @Override
  public void a(h transaction, e response) {
    // Do nothing
  }

  @Override
  public void a(h transaction) {
    // Do nothing
  }

  @Override
  public void b(h transaction, e response) {
    // Do nothing
  }

  @Override
  public void c(h transaction, e response) {
    // Do nothing    
  }
}
