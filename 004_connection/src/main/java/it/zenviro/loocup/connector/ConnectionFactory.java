package it.zenviro.loocup.connector;

import java.io.Serializable;

public interface ConnectionFactory extends Serializable {

	Connection getConnection();
}
