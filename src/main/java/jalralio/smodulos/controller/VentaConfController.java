/*
 * Binds JpaController to the VentaConf entity; DMultiSelArticulo uses it to find record 1.
 */
package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.VentaConf;

public class VentaConfController extends JpaController
{
    public VentaConfController()
    {
        super(VentaConf.class);
    }
}
