package br.com.minefen;

public final class R {
    public static final class array {
        public static final int meses=0x7f050000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f060004;
        public static final int default_background=0x7f060003;
        public static final int not_selected=0x7f060002;
        public static final int pressed=0x7f060001;
        public static final int selected=0x7f060000;
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int background2=0x7f020001;
        public static final int background3=0x7f020002;
        public static final int background4=0x7f020003;
        public static final int btn_close=0x7f020004;
        public static final int btn_close2=0x7f020005;
        public static final int btn_open=0x7f020006;
        public static final int btn_open2=0x7f020007;
        public static final int cinco=0x7f020008;
        public static final int context_button=0x7f020009;
        public static final int dez=0x7f02000a;
        public static final int dezenove=0x7f02000b;
        public static final int dezesseis=0x7f02000c;
        public static final int dezessete=0x7f02000d;
        public static final int dezoito=0x7f02000e;
        public static final int dois=0x7f02000f;
        public static final int doze=0x7f020010;
        public static final int entradas=0x7f020011;
        public static final int form_background=0x7f020012;
        public static final int icon=0x7f020013;
        public static final int icone_buscar=0x7f020014;
        public static final int icone_entradas=0x7f020015;
        public static final int icone_gravar=0x7f020016;
        public static final int icone_novo=0x7f020017;
        public static final int icone_periodo=0x7f020018;
        public static final int icone_preferencias=0x7f020019;
        public static final int icone_remover=0x7f02001a;
        public static final int icone_saidas=0x7f02001b;
        public static final int icone_saldos=0x7f02001c;
        public static final int icone_sincronizar=0x7f02001d;
        public static final int logo=0x7f02001e;
        public static final int mark_destino=0x7f02001f;
        public static final int mark_origem=0x7f020020;
        public static final int mark_valor=0x7f020021;
        public static final int nove=0x7f020022;
        public static final int oito=0x7f020023;
        public static final int onze=0x7f020024;
        public static final int options_32=0x7f020025;
        public static final int quatorze=0x7f020026;
        public static final int quatro=0x7f020027;
        public static final int quinze=0x7f020028;
        public static final int right_arrow=0x7f020029;
        public static final int saidas=0x7f02002a;
        public static final int saldo_anterior=0x7f02002b;
        public static final int saldo_atual=0x7f02002c;
        public static final int saldo_fim_mes=0x7f02002d;
        public static final int seis=0x7f02002e;
        public static final int sete=0x7f02002f;
        public static final int status_ok=0x7f020030;
        public static final int status_pendente=0x7f020031;
        public static final int status_pendente_processado=0x7f020032;
        public static final int tres=0x7f020033;
        public static final int treze=0x7f020034;
        public static final int trinta=0x7f020035;
        public static final int trintaum=0x7f020036;
        public static final int um=0x7f020037;
        public static final int vinte=0x7f020038;
        public static final int vintecinco=0x7f020039;
        public static final int vintedois=0x7f02003a;
        public static final int vintenove=0x7f02003b;
        public static final int vinteoito=0x7f02003c;
        public static final int vintequatro=0x7f02003d;
        public static final int vinteseis=0x7f02003e;
        public static final int vintesete=0x7f02003f;
        public static final int vintetres=0x7f020040;
        public static final int vinteum=0x7f020041;
    }
    public static final class id {
        public static final int btnCancelarEditarRemover=0x7f09001c;
        public static final int btnDataLancamento=0x7f090031;
        public static final int btnDataProcessamento=0x7f090035;
        public static final int btnDataVencimento=0x7f090034;
        public static final int btnFecharDetalharLancamento=0x7f090015;
        public static final int btnGravar=0x7f090036;
        public static final int btnLogin=0x7f09002f;
        public static final int btnSelecionarEditarRemover=0x7f09001b;
        public static final int btn_help=0x7f09005a;
        public static final int content=0x7f090049;
        public static final int dataVencimento=0x7f090029;
        public static final int handle=0x7f09004a;
        public static final int imgContaDestino=0x7f090026;
        public static final int imgContaOrigem=0x7f090024;
        public static final int imgDia=0x7f09001d;
        public static final int imgEntradas=0x7f09004f;
        public static final int imgLista=0x7f090020;
        public static final int imgMineFen=0x7f09002b;
        public static final int imgSaidas=0x7f090052;
        public static final int imgSaldoAnterior=0x7f09004c;
        public static final int imgSaldoAtual=0x7f090055;
        public static final int labelEditarRemover=0x7f090038;
        public static final int layout_root=0x7f090016;
        public static final int lblContaDestino=0x7f090009;
        public static final int lblContaOrigem=0x7f090007;
        public static final int lblDataLancamento=0x7f090005;
        public static final int lblDataProcessamento=0x7f09000c;
        public static final int lblFrase=0x7f090030;
        public static final int lblNomeContaVisao=0x7f090047;
        public static final int lblNumDoc=0x7f090013;
        public static final int lblObservacoes=0x7f090011;
        public static final int lblSaldoSpan=0x7f090039;
        public static final int lblSenha=0x7f09002d;
        public static final int lblStatus=0x7f090003;
        public static final int lblUsuario=0x7f090000;
        public static final int lblValor=0x7f09000e;
        public static final int linearLayout1=0x7f090002;
        public static final int nomeContaDestino=0x7f090027;
        public static final int nomeContaOrigem=0x7f090025;
        public static final int optNovo=0x7f09005c;
        public static final int optPreferencias=0x7f09005d;
        public static final int optSincronizar=0x7f09005b;
        public static final int popup_menu_root=0x7f090037;
        public static final int rdDetalhar=0x7f090018;
        public static final int rdEditar=0x7f090019;
        public static final int rdGroupEditarRemover=0x7f090017;
        public static final int rdRemover=0x7f09001a;
        public static final int scrollView1=0x7f090001;
        public static final int slidingDrawer1=0x7f090048;
        public static final int spnAnos=0x7f090058;
        public static final int spnListaContaDestino=0x7f090033;
        public static final int spnListaContaOrigem=0x7f090032;
        public static final int spnMeses=0x7f090059;
        public static final int status=0x7f090028;
        public static final int txCabecalho=0x7f09004b;
        public static final int txColunaUm=0x7f09003a;
        public static final int txConta=0x7f09001e;
        public static final int txContaDestino=0x7f09000a;
        public static final int txContaOrigem=0x7f090008;
        public static final int txDataLancamento=0x7f090006;
        public static final int txDataProcessamento=0x7f09000d;
        public static final int txDataVencimento=0x7f09000b;
        public static final int txFake0=0x7f090021;
        public static final int txFake1=0x7f090022;
        public static final int txFake2=0x7f090023;
        public static final int txGrupo=0x7f09001f;
        public static final int txHistorico=0x7f090010;
        public static final int txLabelEntradas=0x7f090050;
        public static final int txLabelSaidas=0x7f090053;
        public static final int txLabelSaldoAnterior=0x7f09004d;
        public static final int txLabelSaldoAtual=0x7f090056;
        public static final int txMesAtual=0x7f09003c;
        public static final int txMesesAnteriores=0x7f09003b;
        public static final int txNumDoc=0x7f090014;
        public static final int txObservacoes=0x7f090012;
        public static final int txSaldoFinal=0x7f09003d;
        public static final int txSenha=0x7f09002e;
        public static final int txStatus=0x7f090004;
        public static final int txUsuario=0x7f09002c;
        public static final int txValor=0x7f09000f;
        public static final int txValorEntradas=0x7f090051;
        public static final int txValorPendenteMesAtual=0x7f09003f;
        public static final int txValorPendenteMesesAnteriores=0x7f09003e;
        public static final int txValorPendenteProcessadoMesAtual=0x7f090045;
        public static final int txValorPendenteProcessadoMesesAnteriores=0x7f090044;
        public static final int txValorPendenteProcessadoSaldoFinal=0x7f090046;
        public static final int txValorPendenteSaldoFinal=0x7f090040;
        public static final int txValorProcessadoMesAtual=0x7f090042;
        public static final int txValorProcessadoMesesAnteriores=0x7f090041;
        public static final int txValorProcessadoSaldoFinal=0x7f090043;
        public static final int txValorSaidas=0x7f090054;
        public static final int txValorSaldoAnterior=0x7f09004e;
        public static final int txValorSaldoAtual=0x7f090057;
        public static final int valorLancamento=0x7f09002a;
    }
    public static final class layout {
        public static final int desktop=0x7f030000;
        public static final int detalhe_lancamento=0x7f030001;
        public static final int dialog_editar_remover=0x7f030002;
        public static final int item_listview=0x7f030003;
        public static final int list_bg=0x7f030004;
        public static final int lista_contas_visao=0x7f030005;
        public static final int lista_lancamentos=0x7f030006;
        public static final int login=0x7f030007;
        public static final int main=0x7f030008;
        public static final int manter_lancamento=0x7f030009;
        public static final int popup_editar_remover=0x7f03000a;
        public static final int saldo_detalhado=0x7f03000b;
        public static final int tabs=0x7f03000c;
    }
    public static final class menu {
        public static final int menu_acoes=0x7f080000;
        public static final int menu_acoes_saldos=0x7f080001;
    }
    public static final class string {
        public static final int app_name=0x7f070001;
        public static final int escolhaMes=0x7f070002;
        public static final int hello=0x7f070000;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
