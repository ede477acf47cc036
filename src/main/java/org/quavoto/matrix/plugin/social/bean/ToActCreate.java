/*
 * Process-wide holder for one ActCreate, so code that sets it and code that reads it share the
 * same object.
 */
package org.quavoto.matrix.plugin.social.bean;

public class ToActCreate {
  
  private ActCreate actCreate;
  
  private static volatile ToActCreate instance = null;
  
  /**
   * Lazily created with double-checked locking on a volatile field. actCreate stays null until
   * setActCreate is called.
   */
  public static ToActCreate i() {
      if (instance == null) {
          synchronized (ToActCreate.class) {
              if (instance == null) {
                  instance = new ToActCreate();
              }
          }
      }
      return instance;
  }
  
  public ActCreate getActCreate() {
    return actCreate;
}

public void setActCreate(ActCreate actCreate) {
    this.actCreate = actCreate;
}

    
}
