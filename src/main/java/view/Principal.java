package view;

/**
 * Runs the nightly sequence: caps long sessions, rebuilds the report and adds the students who
 * never played.
 */
public class Principal {

	public static void main(String[] args) throws Exception {
		Sledgehammer sledgehammer = new Sledgehammer();
		System.out.println("Usuarios com userlog corrigido: " + sledgehammer.userLog());
		System.out.println("Usuarios com usermatch corrigido: " + sledgehammer.userMatch());
		System.out.println("Alunos lidos no relatorio: " + new GeraRelatorio().vGeraRelat());
		System.out.println("Alunos sem jogo inseridos: " + new ImportUsuarioSemJogo().insere());
	}
}
