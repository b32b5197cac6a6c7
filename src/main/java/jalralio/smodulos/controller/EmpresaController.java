/*
 * Binds JpaController to the Empresa entity, giving only lookup by id.
 */
package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.Empresa;

public class EmpresaController extends JpaController
{
    public EmpresaController()
    {
        super(Empresa.class);
    }
}
