-- Esquema de la base de etiquetas; H2 lo corre al abrir cada conexión.
CREATE TABLE IF NOT EXISTS empresa (id INT PRIMARY KEY, nombre VARCHAR(100));
CREATE TABLE IF NOT EXISTS venta_conf (id INT PRIMARY KEY, decimales INT NOT NULL);
CREATE TABLE IF NOT EXISTS articulo (id INT AUTO_INCREMENT PRIMARY KEY, clave VARCHAR(30) NOT NULL UNIQUE,
    codigo_barras VARCHAR(30), descripcion VARCHAR(150) NOT NULL, precio1 DECIMAL(14,4) NOT NULL,
    existencia DECIMAL(14,4) NOT NULL);
CREATE TABLE IF NOT EXISTS lote (id INT AUTO_INCREMENT PRIMARY KEY, num_lote VARCHAR(30) NOT NULL,
    articulo INT NOT NULL REFERENCES articulo(id), exis_actual DECIMAL(14,4) NOT NULL);
INSERT INTO empresa SELECT 1, 'Mi Empresa' WHERE NOT EXISTS (SELECT 1 FROM empresa WHERE id = 1);
INSERT INTO venta_conf SELECT 1, 2 WHERE NOT EXISTS (SELECT 1 FROM venta_conf WHERE id = 1);
