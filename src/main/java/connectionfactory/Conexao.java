package connectionfactory;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Opens a connection to the platform's PostgreSQL database. URL, user and password come from
 * conexao.properties, shipped with the program.
 */
public class Conexao {

	public Connection connection;

	public Conexao() throws SQLException {
		Properties vPropriedades = new Properties();
		try (InputStream vArquivo = Conexao.class.getResourceAsStream("/conexao.properties")) {
			vPropriedades.load(vArquivo);
		} catch (IOException e) {
			throw new SQLException("Erro ao ler conexao.properties", e);
		}
		connection = DriverManager.getConnection(vPropriedades.getProperty("url"),
				vPropriedades.getProperty("usuario"), vPropriedades.getProperty("senha"));
	}

	public void close() throws SQLException {
		connection.close();
	}
}
