package app.puzzle;

public abstract class DifficultyCodes {
	public static int difficultyOf(char letter) {
		int difficulty;
		switch (letter) {
		case 'A':
			difficulty = 3;
			break;
		case 'E':
			difficulty = 2;
			break;
		case 'I':
			difficulty = 1;
			break;
		case 'H':
			difficulty = 4;
			break;
		default:
			System.out.printf("MAJOR ERROR: Encountered an illegal pack difficulty type of %c\n", letter);return -1;
		}
		return difficulty;
	}
}
