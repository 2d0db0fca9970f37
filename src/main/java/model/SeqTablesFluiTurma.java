package model;

/**
 * Id sequences of the tables in TablesFluiTurma.
 */
public enum SeqTablesFluiTurma {

	SEQ1("report.seq_tb_flui_turma");

	private final String seqTabela;

	SeqTablesFluiTurma(String seqTabela) {
		this.seqTabela = seqTabela;
	}

	public String getSeqTabela() {
		return seqTabela;
	}
}
