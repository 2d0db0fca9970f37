package model;

/**
 * Report tables that GeraRelatorio rebuilds and ImportUsuarioSemJogo appends to.
 */
public enum TablesFluiTurma {

	TAB1("report.tb_flui_turma");

	private final String tabExecucao;

	TablesFluiTurma(String tabExecucao) {
		this.tabExecucao = tabExecucao;
	}

	public String getTabExecucao() {
		return tabExecucao;
	}
}
